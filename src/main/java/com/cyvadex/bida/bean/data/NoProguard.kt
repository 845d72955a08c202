package com.cyvadex.bida.bean.data

/** 不进行混淆 */
interface NoProguard

package com.cyvadex.bida.presenter

import com.google.gson.reflect.TypeToken
import com.cyvadex.bida.bean.ShareInfo

/**
 * ShareInfo 的 TypeToken，用于序列化微信配置信息
 */
class ShareInfoTypeToken :
    TypeToken<ShareInfo>()

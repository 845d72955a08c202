/*
 * Joins Serializable and the NoProguard marker into one interface for data types.
 */
package com.cyvadex.bida.bean.data

import java.io.Serializable

interface JsonInterface : NoProguard, Serializable

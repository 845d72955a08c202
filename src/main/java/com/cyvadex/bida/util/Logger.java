package com.cyvadex.bida.util;

/**
 * 日志工具类的另一个名字：方法都继承自 LogUtils（d、debug、info、log …），调用 Logger.x 即调用 LogUtils.x。
 */
public class Logger extends LogUtils {
}

package com.cyvadex.bida.util;

import androidx.annotation.NonNull;

import java.lang.reflect.Type;

/**
 * JSON 工具，主要是封装了 JSON 序列的数据类型强约束验证
 * 且多层数据结构也必须要实现该接口
 */

public class JsonUtils {
    /**
     * One shared instance serves every toJson and fromJson call.
     */
    private static final com.google.gson.Gson gson = new com.google.gson.Gson();

    static {
        // 创建的实例未被使用
        new com.google.gson.JsonParser();
    }

    /**
     * 生成 JSON 字符串，失败时返回 null
     */
    public static String toJson(Object pObject, @NonNull Type pType) {
        // 除了基本类型、Serializable、Parcelable 外，所有的类型必须实现 JsonInterface 接口
        // 支持如 Map<List<List<String>>, List<List<Class>>> 类型的参数
        JsonTypeChecker.validateType(pType);
        String json = null;
        try {
            // Validation runs before the try, so a type error is thrown to the caller. Only
            // failures in the serialization call itself yield null.
            json = gson.toJson(pObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * No type validation and no exception handling are done here.
     */
    public static Object fromJson(String pJson, Type pType) {
        return gson.fromJson(pJson, pType);
    }
}

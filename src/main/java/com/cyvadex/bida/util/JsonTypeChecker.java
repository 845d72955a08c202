/*
 * Walks a reflected Type before JSON serialisation and throws a RuntimeException naming the
 * offending class and property when any reachable type is not allowed. checkType accepts
 * primitives, Serializable and Parcelable classes, recurses into array components and into the
 * declared fields of JsonInterface classes, and rejects raw container classes, type variables,
 * wildcards and any other class. checkParameterizedType checks a generic type's raw class and each
 * type argument. One set of visited JsonInterface classes is shared across the whole walk, so
 * self-referencing classes end the recursion.
 */
package com.cyvadex.bida.util;

import android.os.Build;
import android.os.Parcelable;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;

import com.cyvadex.bida.bean.data.JsonInterface;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * JsonInterface 属性，强制有类型
 */

public class JsonTypeChecker {
    /**
     * 对 JsonInterface 里的属性比如 Map<List<List<String>>, List<List<Class>>> 类型强校验
     *
     * @param type 是传递进来的 type
     */
    public static void validateType(@NonNull Type type) {
        checkType(type, type.toString(), "", 0, new HashSet<>());
    }

    /**
     * 判断 type 是否是集合类或者 Map，如果为 true 表示必须要是参数化的类型
     */
    private static boolean isContainerType(Type type) {
        // Only plain Class objects count; a ParameterizedType such as List<String> returns false,
        // which is how a parameterised container passes while a raw one fails.
        if (!(type instanceof Class<?>))
            return false;

        if (Collection.class.isAssignableFrom((Class<?>) type))
            return true;
        if (Map.class.isAssignableFrom((Class<?>) type))
            return true;
        if (SparseArray.class.isAssignableFrom((Class<?>) type))
            return true;
        if (SparseBooleanArray.class.isAssignableFrom((Class<?>) type))
            return true;
        if (SparseIntArray.class.isAssignableFrom((Class<?>) type))
            return true;
        if (isSparseLongArraySupported((Class<?>) type))
            return true;
        if (SparseArrayCompat.class.isAssignableFrom((Class<?>) type))
            return true;

        return false;
    }

    /**
     * 为 pType 类型里的属性遍历
     *
     * @param pType         类型
     * @param pTypeName     类型名字，方便输出信息
     * @param pPropertyName 属性名字，方便输出信息
     * @param pModifiers    修饰符
     */
    private static void checkType(@NonNull Type pType, @NonNull String pTypeName, @NonNull String pPropertyName,
                                  int pModifiers, @NonNull Set<Type> pCanHandledTypeSet) {
        // 普通类型
        if (pType instanceof Class<?>) {
            // 递归过程，有一些变量不需要做处理
            if (Modifier.isTransient(pModifiers) || Modifier.isStatic(pModifiers))
                return;

            // 基本类型
            if (((Class<?>) pType).isPrimitive()) {
                return;
            }

            // 数组类型，需要另外特殊处理
            if (((Class<?>) pType).isArray()) {
                // No return after this: the array class then reaches the Serializable check, which
                // every Java array passes, so int[] or Foo[] ends there once the component is
                // checked.
                checkType(((Class<?>) pType).getComponentType(), pTypeName, pPropertyName, 0, pCanHandledTypeSet);
            }

            // 集合类型不能为原始类型
            if (isContainerType(pType)) {
                throw new RuntimeException(String.format("%s （类：%s，属性：%s） 必须参数化，不能为原始类型!",
                        pType, pTypeName, pPropertyName));
            }

            // 检查 Serializable 接口
            if (Serializable.class.isAssignableFrom((Class<?>) pType))
                return;

            // 检查 Parcelable 接口
            if (Parcelable.class.isAssignableFrom((Class<?>) pType))
                return;

            // 检查 JsonInterface 接口
            if (JsonInterface.class.isAssignableFrom((Class<?>) pType)) {
                // 防止无限递归
                pCanHandledTypeSet.add(pType);
                // The class enters the visited set before its fields are walked, so a field of the
                // same class, such as a Node holding a Node, is skipped instead of recursing
                // forever. Only declared fields are walked, not inherited ones, and a class that
                // also implements Serializable returns earlier without its fields being checked.
                Field[] fields = ((Class<?>) pType).getDeclaredFields();
                for (Field f : fields) {
                    if (pCanHandledTypeSet.contains(f.getGenericType())) {
                        // 该类型需要忽略，因为已经处理过了
                        continue;
                    }
                    // Passing the field's modifiers lets the next step skip transient and static
                    // fields.
                    checkType(f.getGenericType(), pType.toString(), f.getName(), f.getModifiers(), pCanHandledTypeSet);
                }
                return;
            }

            throw new RuntimeException(String.format("%s （类：%s，属性：%s） 没有实现 JsonInterface!",
                    pType, pTypeName, pPropertyName));
        }
        // 参数化的类型：Map<K, V>、List<K> 等 ...
        else if (pType instanceof ParameterizedType) {
            checkParameterizedType((ParameterizedType) pType, pTypeName, pPropertyName, pCanHandledTypeSet);
        }
        // 数组类型
        else if (pType instanceof GenericArrayType) {
            // GenericArrayType 表示泛型数组类型，getGenericComponentType() 返回数组的组件类型
            checkType(((GenericArrayType) pType).getGenericComponentType(), pTypeName, pPropertyName, 0, pCanHandledTypeSet);
        }
        // 其它类型（如类型变量、通配符）不支持
        else {
            throw new RuntimeException(String.format("%s （类：%s，属性：%s） 没有实现 JsonInterface!",
                    pType, pTypeName, pPropertyName));
        }
    }

    /**
     * 校验参数化的类型
     */
    private static void checkParameterizedType(ParameterizedType pType, String pTypeName, String pPropertyName,
                                               Set<Type> pCanHandledTypeSet) {
        // Example for Map<String, List<Foo>>: the raw Map is a container and is skipped, String
        // passes as Serializable, List<Foo> recurses here with List skipped, and Foo is checked as
        // a class.
        Type rawType = pType.getRawType();
        // 集合类型的原始类型无需再校验
        if (!isContainerType(rawType) && !pCanHandledTypeSet.contains(rawType))
            checkType(rawType, pTypeName, pPropertyName, 0, pCanHandledTypeSet);

        // 遍历泛型参数
        for (Type t : pType.getActualTypeArguments()) {
            if (pCanHandledTypeSet.contains(t))
                continue;
            // Arguments that are type variables or wildcards, such as T or ? extends Foo, go to
            // checkType and are rejected there.
            if (t instanceof ParameterizedType)
                checkParameterizedType((ParameterizedType) t, pTypeName, pPropertyName, pCanHandledTypeSet);
            else
                checkType(t, pTypeName, pPropertyName, 0, pCanHandledTypeSet);
        }
    }

    private static boolean isSparseLongArraySupported(Class<?> type) {
        // SparseLongArray exists only from API 18, so older devices return false before the class
        // is touched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return false;
        }

        return SparseLongArray.class.isAssignableFrom(type);
    }
}

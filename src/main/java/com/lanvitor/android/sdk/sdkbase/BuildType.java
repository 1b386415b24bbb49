package com.lanvitor.android.sdk.sdkbase;

import android.support.annotation.NonNull;

/**
 * Possible build types of the host app.
 * <p>
 * The order in which items are defined in this enum matters: select(T[]) picks elements by
 * ordinal.
 */
public enum BuildType {

    /**
     * 开发环境
     */
    DEV("dev"),

    /**
     * 测试环境
     */
    TEST("test"),

    /**
     * 预发布环境
     */
    PRE("pre"),

    /**
     * 生产环境
     */
    PROD("prod");

    public interface EnvSelector<T> {

        /**
         * 从给定集合中选出 dev 环境相关项
         *
         * @return dev 环境相关项
         */
        T dev();

        /**
         * 从给定集合中选出 test 环境相关项
         *
         * @return test 环境相关项
         */
        T test();

        /**
         * 从给定集合中选出 pre 环境相关项
         *
         * @return pre 环境相关项
         */
        T pre();

        /**
         * 从给定集合中选出 prod 环境相关项
         *
         * @return prod 环境相关项
         */
        T prod();
    }

    /**
     * 根据环境名称返回对应的环境类型，如果遇到未识别的环境名，将直接抛出异常。
     *
     * @param name 目标环境的字符串名称
     * @return 相应环境的类型，枚举值
     */
    @NonNull
    public static BuildType getOrThrow(String name) {
        // A null name matches no constant, so it also ends in the exception below.
        for (BuildType buildType : values()) {
            if (buildType.mText.equalsIgnoreCase(name)) {
                return buildType;
            }
        }

        // For example "PROD" or "prod" gives PROD, while "production" throws here.
        throw new IllegalArgumentException("Not recognized build type: " + name);
    }

    private final String mText;

    BuildType(String text) {

        mText = text;
    }

    /**
     * 根据环境类型调用选择器中相应环境的方法，并返回其结果。
     *
     * @param selector 配置对象
     * @param <T>      配置项类型
     * @return 指定类型下的结果
     */
    public <T> T select(final EnvSelector<T> selector) {
        // A newly added constant needs its own case here and a new EnvSelector method, or it falls
        // through to the exception.
        switch (this) {
            case DEV:
                return selector.dev();
            case TEST:
                return selector.test();
            case PRE:
                return selector.pre();
            case PROD:
                return selector.prod();
        }
        // Needed so the method compiles; reached only by a constant without a case above.
        throw new RuntimeException("lack of branch in BuildType.select()");
    }


    /**
     * 根据环境类型从给定数组中选出下标为当前枚举序号的元素（顺序为 dev、test、pre、prod）。
     *
     * @param list 一个长度和当前环境类型总数相等的数组
     * @param <T>  数组元素类型
     * @return 指定类型下的结果
     * @throws IllegalArgumentException 数组长度与环境类型总数不相等时
     */
    public <T> T select(T[] list) {
        // The array must have exactly one entry per constant, in declaration order DEV, TEST, PRE,
        // PROD.
        if (list.length != values().length) {
            throw new IllegalArgumentException();
        }
        // For example, on PRE the array {a, b, c, d} yields c.
        return list[ordinal()];
    }
}

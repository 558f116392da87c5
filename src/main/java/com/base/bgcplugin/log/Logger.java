/*
 * Logging contract in which each method takes a tag and either a message with format arguments, a
 * Throwable, or both, and returns an int.
 */
package com.base.bgcplugin.log;

/**
 * plugin log output
 * <p>
 * 插件日志接口，由 PluginLogger 调用
 */
public interface Logger {

    int v(String tag, String msg, Object... args);

    int d(String tag, String msg, Object... args);

    int i(String tag, String msg, Object... args);

    int w(String tag, String msg, Object... args);

    int w(String tag, Throwable err);

    int w(String tag, Throwable err, String msg, Object... args);

    int e(String tag, String msg, Object... args);

    int e(String tag, Throwable err, String msg, Object... args);
}

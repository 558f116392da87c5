package com.base.socializelib.handler;

/**
 * A handler that ShareDelegateActivity reports to. Only ShareTransitHandler receives its results.
 */
public interface IShareHandler {
}

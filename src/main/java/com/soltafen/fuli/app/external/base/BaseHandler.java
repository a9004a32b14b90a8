package com.soltafen.fuli.app.external.base;

/**
 * Base of the request error handlers.
 */
public class BaseHandler {
}

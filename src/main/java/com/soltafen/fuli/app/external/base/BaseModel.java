/*
 * Gives each model a logger named after its runtime class.
 */
package com.soltafen.fuli.app.external.base;

import com.soltafen.fuli.app.external.util.Logger;

public class BaseModel {
	protected transient Logger log = Logger.forTag(getClass().getName());
}

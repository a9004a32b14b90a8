/*
 * Page load state; a network-connected event resets LoadFail to Loading.
 */
package com.soltafen.fuli.app.external.base;

public enum LoadState {
    Loading, LoadSuccess, LoadFail
}

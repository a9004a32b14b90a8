package com.soltafen.fuli.app.api2;

import com.soltafen.fuli.app.entities.pojo.home.HomeFramework;

import org.androidannotations.rest.spring.api.RestClientErrorHandling;

/**
 * REST client for the home page framework. It accepts an error handler through
 * setRestErrorHandler.
 */
public interface HomeFrameworkService extends RestClientErrorHandling {

    /**
     * Gets the home page data.
     *
     * @return the home page data.
     */
    HomeFramework fetchHomeFramework();

}

package com.soltafen.fuli.app.api2;

import com.soltafen.fuli.app.entities.pojo.BaseData2913;
import com.soltafen.fuli.app.entities.pojo.home.HomeModule;

import java.util.List;

import org.androidannotations.rest.spring.api.RestClientErrorHandling;

/**
 * REST client for the home page modules. The result is wrapped in BaseData2913.
 */
public interface HomeModuleService extends RestClientErrorHandling {

    /**
     * Gets the home page data.
     *
     * @return the home page data.
     */
    BaseData2913<List<HomeModule>> fetchHomeModules();

}

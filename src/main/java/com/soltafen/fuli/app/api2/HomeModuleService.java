package com.soltafen.fuli.app.api2;

import com.soltafen.fuli.app.entities.pojo.BaseData;
import com.soltafen.fuli.app.entities.pojo.home.HomeModule;

import java.util.List;

import org.androidannotations.rest.spring.api.RestClientErrorHandling;

/**
 * REST client for the home page modules. The result is wrapped in BaseData.
 */
public interface HomeModuleService extends RestClientErrorHandling {

    /**
     * Gets the home page data.
     *
     * @return the home page data.
     */
    BaseData<List<HomeModule>> fetchHomeModules();

}

package com.soltafen.fuli.app.api2.net.http.model.response.pojo.home;

import com.soltafen.fuli.app.entities.pojo.BaseData;
import com.soltafen.fuli.app.entities.pojo.home.HomeModule;

import java.util.List;

/**
 * Concrete subclass that fixes the BaseData payload type to a List of HomeModule.
 */
public class HomeModulesResponse extends BaseData<List<HomeModule>> {

}

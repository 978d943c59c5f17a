/*
 * Holds one lazily created LogService, returned by getInstance; the class adds no request methods
 * of its own.
 */
package com.dalvotia.commonmodule.service.log;

import com.dalvotia.commonmodule.service.base.BaseService;

public class LogService extends BaseService {

    private static LogService instance;

    private LogService(){

    }

    public static LogService getInstance(){
        if(instance == null){
            instance = new LogService();
        }

        return instance;
    }
}

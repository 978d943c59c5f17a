/*
 * Builds a stock lookup for the given sku ids in a province, city and area, attaching every value
 * through addParam, turning caching off and setting no timeout or result class.
 */
package com.jd.kepler.nativelib.module.shoppingcart;

import com.jd.kepler.nativelib.common.utils.HttpGroup;

public class StockRequests {

    public static HttpGroup.RequestParams queryStock(String skuIds, String provinceId,String cityId, String area,
            HttpGroup.Listener callBack) {
        HttpGroup.RequestParams params = new HttpGroup.RequestParams();
        String url = "http://stock.example/stocks?callback=android";
        params.setUrl(url);
        params.addParam("skuIds", skuIds);
        params.addParam("provinceid", provinceId            );
        params.addParam("cityid", cityId                    );
        params.addParam("area", area                        );
        params.addParam("type", "getstocks"                 );
        // The quotes and braces are percent-encoded (%22, %7B, %7D): the value goes into the query as it is.
        params.addParam("extraParam", "%7B%22originid%22:%223%22%7D");
        // t is a new Math.random() text on each call, while type, isNew and ch are fixed.
        params.addParam("t",Math.random() + ""              );
        params.addParam("isNew","1"                         );
        params.addParam("ch", "5");
        
        params.setCacheEnabled(false);
        params.addCallback(callBack);
        return params;
    }
}

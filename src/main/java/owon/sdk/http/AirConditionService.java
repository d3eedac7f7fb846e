/*
 * Fetches two sets of air-conditioner data over HTTP. Each method sends a POST with no parameters
 * and no body through the shared HttpClient, logs the reply, and maps the JSON text onto its bean
 * with JsonUtil.
 */
package owon.sdk.http;

import java.net.MalformedURLException;
import java.net.URL;

import owon.sdk.entity.AirConditionFactoryBean;
import owon.sdk.entity.AirConditionFactoryUpdateBean;
import owon.sdk.util.JsonUtil;

public class AirConditionService {

    private static final String charset = "utf-8";

    public AirConditionFactoryBean getAirConditionInfo() throws MalformedURLException {
        String url = "";
        URL httpUrl = new URL(url);
        // With both params and json null, HttpClient sends an empty form body and uses charset to
        // decode the reply.
        String result = HttpClient.getInstance().post(httpUrl, null, charset, null);
        System.out.println("获取空调信息返回数据-->" + result);
        return JsonUtil.fromJson(result, AirConditionFactoryBean.class);
    }

    public AirConditionFactoryUpdateBean getAirConditionUpdateInfo() throws MalformedURLException {
        String url = "";
        URL httpUrl = new URL(url);
        String result = HttpClient.getInstance().post(httpUrl, null, charset, null);
        System.out.println("获取空调信息更新返回数据-->" + result);
        return JsonUtil.fromJson(result, AirConditionFactoryUpdateBean.class);
    }

}

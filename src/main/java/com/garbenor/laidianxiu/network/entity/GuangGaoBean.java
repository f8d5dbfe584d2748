package com.garbenor.laidianxiu.network.entity;

/**
 * Remote config (redirectConfig): telecom page URL and the task/ad switches per channel ("1" = on).
 */
public class GuangGaoBean {
    public String dxExclusiveUrl = "";
    public String appSwitchTask;
    public String appSwitchAd;
    public String appSwitchAdTencent;
    public String appSwitchAdHuawei;
    public String appSwitchAdTymSdk1;
    public String appSwitchAdTymSdk2;
    public String appSwitchAdOfficial;
    public String appSwitchAdXiaomi;
    public String appSwitchAdOppo;
    public String appSwitchAdVivo;
    public String appSwitchAdBaidu;
    public String appSwitchAdQihu360;
    public String appSwitchAdCoolApk;
}

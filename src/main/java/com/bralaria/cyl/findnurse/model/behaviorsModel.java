package com.bralaria.cyl.findnurse.model;

import java.util.Map;

//  接口统计数据模型
public class behaviorsModel {
    public String userId; //用户id（必需参数）
    public String tagCode; //埋点点code（具体参数作用区分代码）
    public String behavior; //行为(1:页面加载完毕 2:滑动页面 3:点击相关控件操作 4:退出页面 5:其他)
    public String deviceNumber; //系统：1=>“IOS”,2=>"吧、啊",3=>"WEB"（其他:3）
    public String equipmentNo; //设备号
    public String version; //版本号
    public String pageMark; //页面标识
    public Map<String,Object> params; //参数(String:Object)
}

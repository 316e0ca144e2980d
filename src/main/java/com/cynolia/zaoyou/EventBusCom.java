package com.cynolia.zaoyou;

public interface EventBusCom {
    //接口调动发生的情况
    int SUCCESSFUL = 0;//成功
    int FAILURE = 1;//失败
}

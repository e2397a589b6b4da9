package com.zenranex.sdk.server;

/**
 * 初始化结果：只有 code 和 message
 */
public class InitRsp extends BaseRsq {
}

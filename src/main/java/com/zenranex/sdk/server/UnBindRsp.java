package com.zenranex.sdk.server;

/**
 * 解绑手机结果：只有 code 和 message
 */
public class UnBindRsp extends BaseRsq {
}

package com.zenranex.sdk.server;

/**
 * 绑定手机结果：只有 code 和 message
 */
public class BindRsp extends BaseRsq {
}

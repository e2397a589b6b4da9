package com.zenranex.sdk.server;

/**
 * 绑定验证码结果：只有 code 和 message
 */
public class BindVerifyCodeRsp extends BaseRsq {
}

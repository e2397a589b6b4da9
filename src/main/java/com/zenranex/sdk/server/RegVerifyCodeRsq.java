package com.zenranex.sdk.server;

/**
 * 注册验证码结果：只有 code 和 message
 */
public class RegVerifyCodeRsq extends BaseRsq {
}

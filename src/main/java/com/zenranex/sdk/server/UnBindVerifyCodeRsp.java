package com.zenranex.sdk.server;

/**
 * 解绑验证码结果：只有 code 和 message
 */
public class UnBindVerifyCodeRsp extends BaseRsq {
}

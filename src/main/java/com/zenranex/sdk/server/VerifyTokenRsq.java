package com.zenranex.sdk.server;

/**
 * 验证 token 的结果：字段与登录结果相同
 */
public class VerifyTokenRsq extends LoginRsp {
}

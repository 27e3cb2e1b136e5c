/* Stand-in for outside code that no registry serves (Umeng social share SDK): only what component/MShare calls. */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}

/* Stand-in for outside code that no registry serves (Umeng social share SDK): only what component/MShare calls. */
package com.umeng.socialize.media;

public class SinaShareContent extends ShareContent {
}

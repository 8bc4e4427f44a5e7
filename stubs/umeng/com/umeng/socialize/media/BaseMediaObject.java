// Stand-in for Umeng share: the supertype of shared media (ShareContent.mMedia).
package com.umeng.socialize.media;

public abstract class BaseMediaObject {
}

/*
 * Contract each SDK implements to initialize itself from the application's onCreate.
 */
package com.lannoria.zgsdk;

import android.app.Application;

import com.melrevo.annotation.Keep;

@Keep
public interface IApplication {

  /**
   * 在ZGApp的onCreate方法中调用，各SDK在本方法初始化
   */
  void initApp(Application application);
}

/*
 * One road entry; name and code start null, detail empty.
 */
package com.PelteLin.app;

final class RoadInfo
{
  private Roadlock roadlock;
  
  String name;
  String code;
  String detail;
  
  RoadInfo(Roadlock roadlock)
  {
    this.roadlock = roadlock;
    name = null;
    code = null;
    detail = "";
  }
}

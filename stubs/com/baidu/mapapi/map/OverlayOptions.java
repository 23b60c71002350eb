// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.OverlayOptions (vendor download, no registry).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}

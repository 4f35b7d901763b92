// Stand-in for RePlugin's plugin record (com.qihoo360.replugin.model.PluginInfo); the plain host stand-in never
// has any plugin, so none is ever made.
package com.qihoo360.replugin.model;

public class PluginInfo {
}

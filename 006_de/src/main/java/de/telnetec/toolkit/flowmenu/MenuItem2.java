/*
 * Node of the menu tree: an item with children opens a submenu, otherwise its action runs; labels
 * may be empty and a renderer can be attached for custom drawing. The label-only constructor
 * leaves action and children null, and the menus use it for the header in slot 0.
 */
package de.telnetec.toolkit.flowmenu;

public class MenuItem2
{
  ItemAction action = null;
  MenuItem2[] children = null;
  private String label;
  ItemRenderer renderer;

  public MenuItem2(String label, ItemAction action)
  {
    this.label = label;
    this.action = action;
  }

  public MenuItem2(String label, MenuItem2[] items)
  {
    this.label = label;
    this.children = items;
  }

  public MenuItem2(ItemRenderer renderer, ItemAction action)
  {
    this.label = "";
    this.action = action;
    this.renderer = renderer;
  }

  public MenuItem2(String s) {
    this.label = s;
  }

  public String getLabel()
  {
    return this.label;
  }
}

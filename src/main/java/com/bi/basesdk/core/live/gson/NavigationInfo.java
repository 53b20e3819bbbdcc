/*
 * Parcelable navigation config: a navId plus two lists of NavTab, and each NavTab can hold nested
 * subTabs. The no-arg constructors create empty lists, and the Parcel constructors then fill those
 * lists in place. Parcel writes and reads follow the same field order at each level. equals and
 * hashCode cover the same fields at each level, which keeps them consistent for collections.
 */
package com.bi.basesdk.core.live.gson;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class NavigationInfo implements Parcelable {

  public int navId;

  /**
   * Created non-null by the no-arg constructor. It can still be set to null from outside, which is
   * why equals and hashCode check for null.
   */
  public List<NavTab> tabs;

  public List<NavTab> specTabs;

  public NavigationInfo() {
    this.tabs = new ArrayList<NavTab>();
    this.specTabs = new ArrayList<NavTab>();
  }

  @Override
  public boolean equals(Object _that) {
    if (this == _that) {
      return true;
    }
    if (_that == null
        || (NavigationInfo.class != _that.getClass())) {
      return false;
    }
    NavigationInfo that = (NavigationInfo) _that;
    boolean ret = true;
    // Compares navId, specTabs and tabs. A null list equals only another null list. List equality
    // goes through NavTab.equals element by element, in order.
    ret = ret
        && (this.navId == that.navId)
        && ((this.specTabs != null)
        ? this.specTabs.equals(that.specTabs)
        : that.specTabs == null)
        && ((this.tabs != null)
        ? this.tabs.equals(that.tabs)
        : that.tabs == null);
    return ret;
  }

  @Override
  public int hashCode() {
    // Starts from 0 and mixes in navId, tabs and specTabs with the factor 31. For navId 2 with
    // both lists null, the result is 31 * 2 = 62.
    int ret = 0;
    ret = 31 * ret + navId;
    ret = 31 * ret + ((this.tabs != null) ? this.tabs.hashCode() : 0);
    ret = 31 * ret + ((this.specTabs != null) ? this.specTabs.hashCode() : 0);
    return ret;
  }

  @Override
  public String toString() {
    return "[ navId = " +
        this.navId +
        ", tabs = " +
        this.tabs +
        ",specTabs = " +
        this.specTabs +
        " ]";
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.navId);
    // The order navId, tabs, specTabs must match the reads in the Parcel constructor. Swapping the
    // two lists would hand each list's contents to the other.
    dest.writeTypedList(this.tabs);
    dest.writeTypedList(this.specTabs);
  }

  public NavigationInfo(Parcel in) {
    // this() must run first because readTypedList fills the list it is given, so tabs and specTabs
    // have to exist before the reads.
    this();
    this.navId = in.readInt();
    in.readTypedList(this.tabs, NavTab.CREATOR);
    in.readTypedList(this.specTabs, NavTab.CREATOR);
  }

  public static final Creator<NavigationInfo> CREATOR = new Creator<NavigationInfo>() {
    @Override
    public NavigationInfo createFromParcel(Parcel source) {
      return new NavigationInfo(source);
    }

    @Override
    public NavigationInfo[] newArray(int size) {
      return new NavigationInfo[size];
    }
  };


  /**
   * A single tab node. subTabs makes it a tree, and equals, hashCode, toString and parceling all
   * recurse through it.
   */
  public static class NavTab implements Parcelable {

    public int tabId;
    public String tabName;
    public String actionUrl;
    public boolean defaultOpen;
    public List<NavTab> subTabs;

    public NavTab() {
      this.subTabs = new ArrayList<NavTab>();
    }

    @Override
    public boolean equals(Object _that) {
      if (this == _that) {
        return true;
      }
      if (_that == null
              || (NavTab.class != _that.getClass())) {
        return false;
      }
      NavTab that = (NavTab) _that;
      boolean ret = true;
      // defaultOpen is not compared, and it is left out of hashCode as well. Two tabs that differ
      // only in defaultOpen are therefore equal and hash alike.
      ret = ret
              && (this.tabId == that.tabId)
              && ((this.actionUrl != null)
              ? this.actionUrl.equals(that.actionUrl)
              : that.actionUrl == null)
              && ((this.subTabs != null)
              ? this.subTabs.equals(that.subTabs)
              : that.subTabs == null)
              && ((this.tabName != null)
              ? this.tabName.equals(that.tabName)
              : that.tabName == null);
      return ret;
    }

    @Override
    public int hashCode() {
      int ret = 0;
      ret = 31 * ret + tabId;
      ret = 31 * ret + ((this.tabName != null) ? this.tabName.hashCode() : 0);
      ret = 31 * ret + ((this.actionUrl != null) ? this.actionUrl.hashCode() : 0);
      ret = 31 * ret + ((this.subTabs != null) ? this.subTabs.hashCode() : 0);
      return ret;
    }

    @Override
    public String toString() {
      // Leaves out defaultOpen, and prints nested subTabs through their own toString.
      return "[ tabId = " +
              this.tabId +
              ", tabName = " +
              this.tabName +
              ", actionUrl = " +
              this.actionUrl +
              ", subTabs = " +
              this.subTabs +
              "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(this.tabId);
      dest.writeString(this.tabName);
      dest.writeString(this.actionUrl);
      // Stores the boolean as 1 for true and 0 for false. The constructor below reads any nonzero
      // int back as true.
      dest.writeInt(this.defaultOpen?1:0);
      // Each sub-tab writes its own subTabs in turn, so the whole tree goes out depth first and is
      // read back in the same way.
      dest.writeTypedList(this.subTabs);
    }

    public NavTab(Parcel in) {
      this();
      this.tabId = in.readInt();
      this.tabName = in.readString();
      this.actionUrl = in.readString();
      this.defaultOpen = in.readInt() ==0?false:true;
      // The bare CREATOR here resolves to NavTab.CREATOR, not NavigationInfo.CREATOR, which is
      // what the recursive read needs.
      in.readTypedList(this.subTabs,CREATOR);
    }

    @Override
    public int describeContents() {
      return 0;
    }

    public static final Creator<NavTab> CREATOR = new Creator<NavTab>() {
      @Override
      public NavTab createFromParcel(Parcel source) {
        return new NavTab(source);
      }

      @Override
      public NavTab[] newArray(int size) {
        return new NavTab[size];
      }
    };
  }

}

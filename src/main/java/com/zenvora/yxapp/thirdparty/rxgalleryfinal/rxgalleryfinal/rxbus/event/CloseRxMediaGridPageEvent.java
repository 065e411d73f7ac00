package com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.rxbus.event;

/** Asks the picker's grid page to close. */
public class CloseRxMediaGridPageEvent {
}

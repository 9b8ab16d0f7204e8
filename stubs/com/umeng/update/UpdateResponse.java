package com.umeng.update;

/**
 * Stand-in for the Umeng client-update SDK's answer; the stand-in check never has one to give.
 */
public class UpdateResponse {
}

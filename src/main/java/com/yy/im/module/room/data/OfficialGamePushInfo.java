package com.yy.im.module.room.data;

/** The game push of an official row whose "view more" the user tapped. */
public class OfficialGamePushInfo {
}

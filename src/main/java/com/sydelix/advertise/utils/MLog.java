package com.sydelix.advertise.utils;

/** The advertise plug-in logs through the alliance plug-in's MLog. */
public class MLog extends com.sydelix.alliance.utils.MLog {
}

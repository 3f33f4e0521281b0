/*
 * Declares no members, so it carries no data of its own.
 */
package com.dalveren.hxhapp.bean;

public class JimExtrasBean {
}

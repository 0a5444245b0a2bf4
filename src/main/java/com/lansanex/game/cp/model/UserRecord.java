/*
 * Holds only a public int score and has no methods.
 */
package com.lansanex.game.cp.model;

/**
 * 加载请求
 */
public class UserRecord {

  public int score;

}

/*
 * Subclass of ZiPaiFile that declares no members of its own.
 */
package com.solralix.tiger.entity;

import java.io.Serializable;

public class NewZiPaiFile extends ZiPaiFile implements Serializable{

}

/*
 * Empty base that makes every subclass DTO Serializable through inheritance.
 */
package com.pelrovo.onealert.model.dto;

import java.io.Serializable;

public class DTOBase implements Serializable {

}

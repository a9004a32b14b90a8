/*
 * Area record read from JSON; unknown keys are skipped.
 */
package com.soltafen.fuli.app.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.soltafen.fuli.app.external.base.BaseModel;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Area extends BaseModel implements Serializable {

    public String id;
    public String name;
    /**
     * Marked ignored, so JSON never fills or writes parentId. Code must set it, and it stays null
     * until then.
     */
    @JsonIgnore
    public String parentId;
    public String fullname;
}

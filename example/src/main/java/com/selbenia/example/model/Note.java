/*
 * Holds one note row. Lombok generates the accessors, and equality also takes in the base model's
 * fields. The tests use those base fields, the owner and org lists and the paging values, for
 * filtering.
 */
package com.selbenia.example.model;

import com.selbenia.common.util.BaseModel;

import java.util.Date;

import javax.persistence.Id;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class Note extends BaseModel {

    @Id
    private String id;

    private String title;

    private String owner;

    private String orgId;

    private Integer isValid;

    private String createdBy;

    private Date createdOn;

    private String modifyBy;

    private Date modifyOn;
}

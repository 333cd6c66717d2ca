/*
 * Exposes NoteDTO items stored in the public data field through getList, returning the reference
 * unchanged, or null when unset.
 */
package com.pelrovo.onealert.model.dto.list;

import com.pelrovo.onealert.model.dto.DTOBase;
import com.pelrovo.onealert.model.dto.ListEntity;
import com.pelrovo.onealert.model.dto.NoteDTO;

import java.util.List;

public class NoteList extends DTOBase implements ListEntity<NoteDTO> {

    public List<NoteDTO> data;

    @Override
    public List<NoteDTO> getList() {
        return data;
    }
}

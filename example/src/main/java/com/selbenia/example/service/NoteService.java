/*
 * Binds the generic service implementation to notes and their mapper without adding anything.
 * Insert, update, delete and paging all come from the base class.
 */
package com.selbenia.example.service;

import com.selbenia.common.service.impl.BaseServiceImpl;
import com.selbenia.example.mapper.NoteMapper;
import com.selbenia.example.model.Note;

import org.springframework.stereotype.Service;

@Service
public class NoteService extends BaseServiceImpl<Note, NoteMapper> {

    public NoteService(NoteMapper mapper) {
        super(mapper);
    }
}

/*
 * Exposes note creation and note search as POST endpoints, with the class and method names passed
 * as auth parameters. Create inserts the argument-built note through the service and returns that
 * same object. Search returns a page from the service. The tests tie the Handle annotation on
 * create to running the stored templates linked to this method.
 */
package com.selbenia.example.controller;

import com.selbenia.common.annotation.AuthParam;
import com.selbenia.common.annotation.Handle;
import com.selbenia.common.annotation.InitModel;
import com.selbenia.common.annotation.SearchModel;
import com.selbenia.common.util.Page;
import com.selbenia.example.model.Note;
import com.selbenia.example.service.NoteService;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/note")
@AuthParam(className = "note")
public class NoteController {

    private final NoteService noteService;

    public NoteController(NoteService noteService) {
        this.noteService = noteService;
    }

    @PostMapping("/create")
    @AuthParam(methodName = "create")
    @Handle
    public Note create(@InitModel(required = true) Note note) {
        // The same object is returned, so any field set on it while the argument was built or
        // during the insert reaches the response.
        noteService.insert(note);
        return note;
    }

    @PostMapping("/search")
    @AuthParam(methodName = "search")
    public Page<Note> search(@SearchModel Note note) {
        return noteService.selectByPage(note);
    }
}

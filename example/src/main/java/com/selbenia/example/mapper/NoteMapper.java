/*
 * Gives notes the shared generic mapper operations, with no note-specific queries of its own.
 */
package com.selbenia.example.mapper;

import com.selbenia.common.mybatis.BaseMapper;
import com.selbenia.example.model.Note;

public interface NoteMapper extends BaseMapper<Note> {
}

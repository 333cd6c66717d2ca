/*
 * Serializable response holding a success flag and a list of MailItem.
 */
package com.pelrovo.onealert.model.dto;

import java.util.List;

public class MailListDTO extends DTOBase {
    public boolean success;
    public List<MailItem> messageList;

    /**
     * Inner class, so each item is tied to an enclosing MailListDTO.
     */
    public class MailItem extends DTOBase {
        public String time;
        public String title;
        public String type;
        public String content;
        public int read;
        public long id;
    }
}

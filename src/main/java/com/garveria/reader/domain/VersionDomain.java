/*
 * Serializable holder carrying a single integer version status value.
 */
package com.garveria.reader.domain;

import java.io.Serializable;

public class VersionDomain implements Serializable {
    public int versionStatus;
}

/*
 * Pairs a DataBasic and a DataTypeSpecified with a profileFilled flag, and can be serialized. The
 * constructor does not set profileFilled, so it stays null until setProfileFilled runs.
 * Serializing an instance also requires both held objects to be Serializable, or writing fails
 * with NotSerializableException.
 */
package getter_setter;

import java.io.Serializable;

public class Data implements Serializable {
    private Boolean profileFilled;
    private DataBasic dataBasic;
    private DataTypeSpecified dataTypeSpecified;

    public Data(DataBasic dataBasic, DataTypeSpecified dataTypeSpecified) {
        this.dataBasic=dataBasic;
        this.dataTypeSpecified=dataTypeSpecified;
    }

    public DataBasic getDataBasic() {
        return dataBasic;
    }

    public void setDataBasic(DataBasic dataBasic) {
        this.dataBasic = dataBasic;
    }

    public DataTypeSpecified getDataTypeSpecified() {
        return dataTypeSpecified;
    }

    public void setDataTypeSpecified(DataTypeSpecified dataTypeSpecified) {
        this.dataTypeSpecified = dataTypeSpecified;
    }

    public Boolean getProfileFilled() {
        return profileFilled;
    }

    public void setProfileFilled(Boolean profileFilled) {
        this.profileFilled = profileFilled;
    }
}

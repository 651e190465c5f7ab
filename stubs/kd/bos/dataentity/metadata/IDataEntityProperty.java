// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {
    String getName();
}

/*
 * A place-tree node with an id, a name and child nodes; it is read-only, and child can be null.
 */
package hzy.app.networklibrary.basbean;
import java.util.ArrayList;
public class Area { private String id; private String name; private ArrayList<Area> child;
 public String getId(){return id;} public String getName(){return name;} public ArrayList<Area> getChild(){return child;} }

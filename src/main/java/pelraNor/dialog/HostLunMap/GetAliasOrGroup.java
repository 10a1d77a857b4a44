package pelraNor.dialog.HostLunMap;

public class GetAliasOrGroup {
   
   /**
    * divide the combination st into alias & group
    * @param st String
    * @param idx int
    * @return String
    */
   public static String getAliasOrGroup(String st, int idx) {
      // idx: 0 returns the alias, otherwise the group
      if (st.matches(".*/{1}.*")) {
         String[] group;
         String[] temp = new String[2];
         // With a slash, "srv/grp" gives alias "srv" and group "grp", and later parts are ignored.
         // Without a slash, the group is "".
         group = st.split("/", -1);
         if (idx == 0) {
          return group[0];  // alias
         }
         else {
            return group[1];  // group
         }

      }else {
         if (idx == 0) {
            return st;
         } else {
            return "";
         }
      }
   }
}
